/*
 * An accessibility service that receives only WhatsApp window-change and text-change events. A
 * window change sets the watching flag from whether the foreground activity, resolved through
 * PackageManager, is in a fixed allow list. While watching, each event's source node tree is
 * walked recursively. For every TextView whose id entry is "name" and whose text matches a name
 * stored in the reg table of lock.db, ignoring case, the WhatsLock activity is started in a fresh
 * task. LockMainActivity fills that table; this service only reads it.
 */
package ixnenix.whatsapp;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;

public class ClikerrrService extends AccessibilityService {
    /**
     * Holds flattened short component names of the form package/.Class, matched as exact strings
     * against the window's component.
     */
    private ArrayList<String> allowedActivities;
    /**
     * Kept across events. It is set only by window changes that resolve to a real activity, so
     * text-change events inherit the last decision.
     */
    private boolean watching;
    SQLiteDatabase database ;

    @Override
    protected void onServiceConnected() {

        AccessibilityServiceInfo info = getServiceInfo();
        initAllowedActivities();

        // Replaces what the service configuration declared: only this package, only these two
        // event types, and view ids reported so getViewIdResourceName returns a value.
        info.packageNames = new String[]{"com.whatsapp"};
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED | AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED;
        info.flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        setServiceInfo(info);
    }

    private void initAllowedActivities() {
        allowedActivities = new ArrayList<>();

        // Activities in which events are watched
        allowedActivities.add("com.whatsapp/.statusplayback.StatusPlaybackActivity");
        allowedActivities.add("com.bbm/.ui.activities.GroupConversationActivity");

    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {

        boolean dumpAllEvents = false;


        int eventType = accessibilityEvent.getEventType();
        // Check whether the activity firing this event is in the allowed list

        if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            ComponentName componentName = new ComponentName(accessibilityEvent.getPackageName().toString(),
                    accessibilityEvent.getClassName().toString());

            Log.d("NodeScanner", componentName.flattenToShortString());

            ActivityInfo activityInfo = findActivityInfo(componentName);

            if (activityInfo != null) {
                // Windows that do not resolve to an activity, such as dialogs, leave watching
                // unchanged because findActivityInfo returns null for them.
                watching = isAllowedActivity(componentName.flattenToShortString());
            }

        } else {
            // Every text-change event sets this. It is only passed along unchanged through
            // scanNodeTree.
            dumpAllEvents = true;
        }

        //watch events only if you are in allowed activity
        if (watching) {
            String eventText = null;
            switch (eventType) {
                case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                    eventText = " Text Changed ";
                    break;
            }


            eventText = eventText + " CD: " + accessibilityEvent.getContentDescription() + " ";


            AccessibilityNodeInfo source = accessibilityEvent.getSource();

            if (source != null) {
                scanNodeTree(source, dumpAllEvents);
            }

        }


    }


    /**
     * Utility function to check if the current activity is allowed
     *
     * @param activityInfo flattened short name of the current activity
     * @return true if the current activity is in list
     */
    private boolean isAllowedActivity(String activityInfo) {
        return allowedActivities.contains(activityInfo);
    }

    /**
     * Utility function used to make sure that we got valid ActivityInfo from ComponentName
     *
     * @param componentName the passed {@link ComponentName}
     * @return null if failed to find a corresponding ActivityInfo record
     */
    private ActivityInfo findActivityInfo(ComponentName componentName) {
        ActivityInfo activityInfo = null;
        try {
            // NameNotFoundException is swallowed, so a component that is not an activity yields
            // null instead of throwing.
            activityInfo = getPackageManager().getActivityInfo(componentName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return activityInfo;
    }

    /**
     * Recursively scan through the AccessibilityNodeInfo tree displayed on the screen,
     * logging the id and text of each TextView and opening the lock screen when a
     * "name" view matches a stored contact.
     *
     * @param nodeInfo     {@link AccessibilityNodeInfo}
     * @param dumpAllNodes passed on unchanged to the child nodes
     */
    private void scanNodeTree(AccessibilityNodeInfo nodeInfo, boolean dumpAllNodes) {
        if (nodeInfo != null) {
            try {
                CharSequence nodeClassName = nodeInfo.getClassName();
                if ("android.widget.TextView".equals(nodeClassName)) {
                    String viewId = nodeInfo.getViewIdResourceName();
                    String text = nodeInfo.getText().toString();

                    if(viewId!=null){
                        // Resource names look like "com.whatsapp:id/name"; taking the part after
                        // the slash leaves just "name".
                        viewId=viewId.split("/")[1];
                    }


                    String toDisplay = "id: " + viewId + ", text:" + nodeInfo.getText();
                    // Text equal to the word "null" in any case, and views without an id, skip the
                    // database lookup.
                    if (!text.equalsIgnoreCase("null") && viewId != null) {
                        try {
                            // The database is opened, fully scanned and closed for every
                            // qualifying TextView, so each one costs a full pass over reg.
                            database = openOrCreateDatabase("lock.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
                            Cursor c = database.rawQuery("select * from reg",null);
                            if(c!=null){
                                while (c.moveToNext()){
                                    // Every row is checked. Each non-matching row sets the single
                                    // flag to false, so with several stored names the flag is
                                    // cleared even when another row matches.
                                    if(text.equalsIgnoreCase(c.getString(1)) && viewId.equalsIgnoreCase("name")){
                                        Intent i = new Intent(ClikerrrService.this,WhatsLock.class);
                                        // NEW_TASK is required to start an activity from a service
                                        // context. Together with CLEAR_TASK it clears the target
                                        // task before WhatsLock starts.
                                        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(i);

                                    }else{
                                        PreferenceManager.setSingleFlag(false);
                                    }
                                }
                                c.close();
                            }
                            database.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    Log.d("NodeScanner",toDisplay);

                }
            }catch (Exception e){
                // Any exception from a TextView, such as one whose text is null, is printed and
                // the walk still goes on to the children.
                e.printStackTrace();
            }

            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childNode = nodeInfo.getChild(i);
                if (childNode != null) {
                    scanNodeTree(childNode, dumpAllNodes);
                    // Each child from getChild is recycled once its subtree is scanned. The root
                    // source node is not recycled here.
                    childNode.recycle();
                }
            }
        }
    }

    @Override
    public void onInterrupt() {

    }
}
