/*
 * Static helpers for the account screens. They build a non-cancelable loading dialog from the
 * account_loading_dialog layout, start or cancel an endless spin on a view, show and hide the soft
 * keyboard through the application's InputMethodManager, and check password length. showDialog and
 * dismissDialog do not call the dialog directly: they post ShowDialogTask and DismissDialogTask
 * through TaskScheduler.postToMain. scheduleShowKeyboard hands a keyboard toggle to
 * KeyboardToggleTask on a one-shot Timer.
 */
package cn.selnemex.account.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;

public class AccountUiHelper {
    /**
     * Builds the dialog but does not show it; pass it to showDialog. A null context falls back to
     * the application instance.
     */
    public static SpinningDialog createLoadingDialog(Context context, String tipText) {
        if (context == null){
            context = SelnemexClientApplication.getInstance();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, so the root's XML layout params are dropped.
        // setContentView below supplies MATCH_PARENT in both directions instead.
        View v = inflater.inflate(R.layout.account_loading_dialog, null);
        LinearLayout layout = (LinearLayout)v.findViewById(
                R.id.account_loading_dialog_view);

        TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);

        tipTextView.setText(tipText);

        // 创建自定义样式dialog
        SpinningDialog loadingDialog = new SpinningDialog(context, R.style.account_loading_dialog);
        loadingDialog.setCancelable(false);//不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;
    }

    /**
     * 开始旋转动画
     * @param view
     */
    public static void startRotateAnimation(View view){
        // Pivots of 0.5 relative to self turn the view about its own centre, one full turn every
        // 1.5 s.
        Animation animation=new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(1500);//持续时间1.5s
        animation.setStartOffset(-1);//设置延迟
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setInterpolator(new LinearInterpolator());//添加线性插值器，保证匀速无停顿
        // setAnimation only attaches the animation; start then marks it to begin on the view's
        // next drawn frame.
        view.setAnimation(animation);
        animation.start();
    }

    /**
     * 停止旋转动画
     * @param view
     */
    public static void stopRotateAnimation(View view){
        // Cancels whatever animation is attached to the view, not only one set by
        // startRotateAnimation. With none attached, this does nothing.
        Animation animation= view.getAnimation();
        if(animation!=null){
            animation.cancel();
        }
    }

    /**
     * Each call creates a new Timer, and its thread runs the toggle 200 ms later, off the main
     * thread; the task then cancels the Timer, which ends that thread.
     */
    public static void scheduleShowKeyboard(){
        Timer timer = new Timer();
        TimerTask timerTask = new KeyboardToggleTask(timer);
        timer.schedule(timerTask, 200);
    }

    /**
     * Focus in touch mode is enabled before requestFocus, because in touch mode a view that is not
     * focusable in touch mode cannot take focus. The keyboard is then requested at once, with no
     * 200 ms delay as in scheduleShowKeyboard.
     */
    public static void focusAndShowKeyboard(final EditText editText) {
        // 请求获得焦点
        editText.clearFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showKeyboard(editText);
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(View v) {
        // A view that is not attached to a window has no token, so the method returns without
        // touching the input method.
        if (v == null || v.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) SelnemexClientApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    ///显示软键盘
    public static void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) SelnemexClientApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * ShowDialogTask calls the dialog without a null check, so dialog must not be null here,
     * whereas dismissDialog tolerates null.
     */
    public static void showDialog(SpinningDialog dialog) {
        TaskScheduler.postToMain(new ShowDialogTask(dialog));
    }

    public static void dismissDialog(SpinningDialog dialog) {
        TaskScheduler.postToMain(new DismissDialogTask(dialog));
    }

    public static Boolean isValidPassword(String input){
        // new String(input) throws NullPointerException for a null input, so callers must pass a
        // string.
        input = new String(input);
        // '.' does not match line terminators, so 6 to 20 non-newline characters pass: "abc123"
        // matches, while "abc12" (5 characters) and any 21-character string fail.
        String regex = "^.{6,20}$";//6-20位有效密码
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(input);
        return m.find();
    }
}
