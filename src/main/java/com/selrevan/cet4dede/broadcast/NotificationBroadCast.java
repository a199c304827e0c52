/*
 * Shows a notification for one word when the custom action arrives. It returns early unless both
 * the ad switch and the stored show_notification flag are on. It then reads a saved position,
 * looks up the word one past that position in CetDatabase, and hands it to NotificationHelper.
 */
package com.selrevan.cet4dede.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrevan.cet4dede.model.Word;

import unnamed.AdSwitches;
import unnamed.CetDatabase;
import unnamed.NotificationHelper;
import unnamed.PrefsStore;

/***
 * 弹窗的广播
 */
public class NotificationBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {
        // This one action string is the only one handled; any other action leaves the receiver
        // doing nothing.
        if (intent.getAction().equals("com.selrevan.cet4dede.action.sengnotification")){
            boolean isShowAd = AdSwitches.isAdEnabled();
            String show_notification = PrefsStore.getString("show_notification");
            boolean showNotif =PrefsStore.parseFlag(show_notification);
            // Both switches must be on; if either is off, the database is never read and no
            // notification appears.
            if(!isShowAd || !showNotif){
                return;
            }
            int savedPosition = PrefsStore.getIntIgnoreCase(context,"all_name-");
            // -1 and 0 are both mapped to 1, so the lookup below never requests an index under 2:
            // a stored 0 becomes 1 and asks for word 2, while a stored 7 asks for word 8.
            if( savedPosition == -1 || savedPosition == 0){
                savedPosition = 1;
            }
            Word word = CetDatabase.getInstance().getWord(savedPosition + 1);
            // A null result posts nothing.
            if (word != null) {
                NotificationHelper.showWordNotification(context,word);
            }
        }

    }

}
