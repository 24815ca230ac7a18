/*
 * Drives a TextView from a CountDownTimer, updating its text on each tick and restoring it when
 * the time is up. Starting and cancelling come from CountDownTimer itself.
 */
package zendevo.xiaotan.com.data.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button: disabled and showing the seconds left while it runs,
 * enabled again with "重新获取" when it ends.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Rounds the remaining time up to whole seconds: 59001 ms gives 60 and 59000 ms gives 59.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setEnabled(true);
        mTextView.setText("重新获取");
    }
}
