// Stand-in for ChirdSdk.Apis.st_AlarmParam (the camera vendor's client SDK): the motion alarm settings.
package ChirdSdk.Apis;

public class st_AlarmParam {
    /** Number of custom alarm time slots. */
    private static final int TIMES = 4;

    public byte enable;
    public byte period;
    public byte alarmcond;
    public byte[] times_sh = new byte[TIMES];
    public byte[] times_sm = new byte[TIMES];
    public byte[] times_eh = new byte[TIMES];
    public byte[] times_em = new byte[TIMES];
    public byte[] times_enable = new byte[TIMES];
}
