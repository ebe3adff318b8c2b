/*
 * Tracks play time after a login. StartTimer records the session and starts a java.util.Timer that
 * ticks once a second on its own thread. Every 120 ticks it posts message 0 to mHandler, which
 * uploads the session through SmrzHttp.SubUserPlayerTime with the value "2". Each successful
 * upload adds 2 to m_login_time, and when the limit is reached the timer stops and PlayTimeOut is
 * reported. A server time at or after hour 22 reports PlayLimitTime instead. All state is static
 * and shared, and onPause and onResume stop and restart the ticking around the activity lifecycle.
 */
package com.welretia.accountHttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MTimer {
    static Activity mActivity;
    static String mAPPID;
    static String mToken;
    static MTimerListener m_Listener;
    private static Timer timer;
    private static TimerTask mTimerTask;
    /**
     * Counts the seconds since the last upload. stopTimer does not reset it, so a pause keeps
     * partial progress; StartTimer resets it only when the token changes.
     */
    private static int count = 0;
    /**
     * This class only ever sets it to false, in the limit branch. After that, initTimer starts
     * nothing.
     */
    static Boolean playAllowed = true;
    /**
     * Starts from the value passed to StartTimer and grows by 2 per upload, which matches two
     * minutes per 120 one-second ticks.
     */
    static int m_login_time;
    static Boolean m_countTime;
    /**
     * Is replaced by the limitTime passed to StartTimer.
     */
    static int mlimitTime = 90;

    /**
     * Callers stop any existing timer first, as StartTimer does, so that two timers do not tick at
     * once and double the counting.
     */
    public static void initTimer() {
        if (playAllowed) {
            timer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // every 120 ticks of one second, post an upload of play time
                    count = count + 1;
                    if (count == 120) {
                        count = 0;
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                        Log.d("ATLog", "Updata Timer");
                    }
                }
            };
            // Runs with no delay and a one-second period on the Timer's background thread. Only
            // the posted message reaches the Handler's thread.
            timer.schedule(mTimerTask, 0, 1000);
        }
    }

    /**
     * login_time must be a decimal integer string, or parseInt throws partway through, after the
     * listener, activity and APPID are already replaced.
     */
    public static void StartTimer(Activity activity, String APPID, String Token, String login_time,Boolean countTime,int limitTime, final MTimerListener m_TimerListener) {
        m_Listener = m_TimerListener;
        mActivity = activity;
        mAPPID = APPID;
        m_login_time = Integer.parseInt(login_time);
        m_countTime = countTime;
        mlimitTime = limitTime;
        // A different token means a new session, so the partial count is discarded. The same
        // token, or a first start, keeps it.
        if (mToken != null) {
            if (!mToken.equals(Token)) {
                count = 0;
            }
        }
        stopTimer();
        initTimer();
        // The token is set after the timer starts. The Handler reads it only after 120 ticks, by
        // which time it holds this value.
        mToken = Token;
    }



    /**
     * Only stops the ticking. count and mToken stay set, so onResume can continue the same
     * session.
     */
    public static void onPause() {
        stopTimer();
    }

    public static void onResume() {
        // only a timer that a login started and onPause stopped resumes
        if (mToken != null && timer == null) {
            initTimer();
        }
    }

    /**
     * Both the Timer and its task are cancelled and cleared, so a later initTimer builds fresh
     * ones.
     */
    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Returns true when the parsed hour is 22 or later. For example, "22:05:00" gives true and
     * "21:59:59" gives false. Text that does not parse also gives false.
     */
    static Boolean CheckTime(String sTime) {
        boolean TimeOut = false;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date;
        try {
            date = format.parse(sTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 22) {
                TimeOut = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeOut;
    }

    static Boolean CheckSysTime() {
        boolean TimeOut = false;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // Formats the current device time and parses it back, which yields the local hour for the
        // same 22 o'clock test as CheckTime.
        String T = formatter.format(curDate);
        Date date;
        try {
            date = formatter.parse(T);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 22) {
                TimeOut = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return TimeOut;
    }


    /**
     * Is created without a Looper argument, so it binds to the Looper of the thread that first
     * loads MTimer and runs the upload work there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // Each message sends "2" for the upload, and this inner listener handles the
                    // reply. PlayTimeOut acts as its success callback and receives the server's
                    // JSON.
                    SmrzHttp.getInstance().SubUserPlayerTime(mActivity, mAPPID, mToken, "2", new MTimerListener() {
                        @Override
                        public void PlayTimeOut(JSONObject message) {
                            Log.d("ATLog", "上传时长成功:" + message.toString());
                            try {
                                String Time = message.getString("sTime");
                                // A server time (sTime) of hour 22 or later skips counting
                                // altogether and reports PlayLimitTime to the outer listener.
                                if (CheckTime(Time) == false) {
                                    String result = message.getString("result");
                                    if (result.equals("true")) {
                                        Log.d("ATLog", "上传时长成功");
                                        if (m_countTime) {
                                            // Counting happens only when StartTimer was given
                                            // countTime true and the server returned result
                                            // "true". For example, with login_time 80 and limit
                                            // 90, the fifth upload brings it to 90 and ends play.
                                            m_login_time = m_login_time + 2;
                                            if (m_login_time >= mlimitTime) {
                                                stopTimer();
                                                // Stops the timer before reporting, and blocks
                                                // initTimer, so onResume cannot restart counting
                                                // after the limit.
                                                playAllowed = false;
                                                m_Listener.PlayTimeOut(null);
                                            }
                                        }
                                    } else {
                                        Log.d("ATLog", "上传时长失败");
                                    }
                                } else {
                                    m_Listener.PlayLimitTime("");
                                    Log.d("ATLog", "超过22");
                                }
                            } catch (JSONException e) {
                                Log.d("ATLog", "上传时长错误" + e.toString());
                            }
                        }

                        @Override
                        public void CheckFailed(String message) {

                        }

                        @Override
                        public void PlayLimitTime(String message) {

                        }

                        @Override
                        public void SubTimeFailed(String message) {
                            Log.d("ATLog", "上传时长请求失败" + message);
                            // When the upload request fails, the device clock stands in for the
                            // server time. Only the hour-22 limit is checked; nothing is added to
                            // m_login_time.
                            if (CheckSysTime()) {
                                m_Listener.PlayLimitTime("");
                                Log.d("ATLog", "系统时间超过22");
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


}
