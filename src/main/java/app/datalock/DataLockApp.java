/*
 * Mutable record of one app's lock settings, with a nested TimeSlot holding a start and end hour
 * and minute. DataLockDaoImpl stores id through isUseLimitTime, turning listLimitTime into one
 * JSON column; the time stamps, lockCount and state are neither written nor read there, so loaded
 * objects keep their defaults.
 */
package app.datalock;

import java.util.ArrayList;

public class DataLockApp {
    public static class TimeSlot {
        public int startHour;
        public int startMinute;

        public int endHour;
        public int endMinute;

        public TimeSlot() {

        }

    }


    /**
     * An id of 0 is bound through nullif(?, 0) on insert, so a new object inserts a NULL id.
     */
    public int id;

    public String appPackageName = "";

    //1日の開ける許可分[分]
    public int limitMinutePerDay = -1;



    //開ける許可分[分]を使うか
    public int isUselimitMinute = 0;

    //何分間アプリを開いていられるか
    public int allowMinute = 30;

    //開けてはいけない時間の間隔
    public int notAllowMinute = 10;

    // 開けられる時間
    public ArrayList<TimeSlot> listLimitTime = new ArrayList<>();

    //listLimitTimeを使うか
    public int isUseLimitTime = 0;




    //最後にアプリを開いた時間
    public long lastOpenTime = 0;

    // 本日ロックされた回数(DB不要)
    public int lockCount = 0;


    //登録日
    public long createdTime = 0;

    //更新日
    public long updatedTime = 0;

    //ロックされた時間
    public long lastLockTime = 0;


    //ロック状態
    public int state = 0;
}
