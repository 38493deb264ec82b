/*
 * A broadcast receiver that turns phone-state and outgoing-call broadcasts into one boolean for
 * its listener. true means a call is under way: either an outgoing-call broadcast or any state
 * other than idle. false comes only when the state extra is idle. Nothing happens until a listener
 * is set.
 */
package com.mivebex.shizhihang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells its listener when a phone call starts (ringing, off hook, dialling out) and when it ends.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private PausePhoneListener pausePhoneListener;

    public void setPausePhoneListener(PausePhoneListener pausePhoneListener) {
        this.pausePhoneListener = pausePhoneListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (pausePhoneListener == null) return;
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // A broadcast without the state extra also counts as a call, because null is not equal to
        // the idle state.
        pausePhoneListener.isCallState(Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
                || !TelephonyManager.EXTRA_STATE_IDLE.equals(state));
    }

    public interface PausePhoneListener {
        void isCallState(boolean call);
    }
}
