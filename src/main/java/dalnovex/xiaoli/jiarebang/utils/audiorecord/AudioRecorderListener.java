package dalnovex.xiaoli.jiarebang.utils.audiorecord;

/**
 * The outcome of AudioRecorder.stopRecord, called on the recording thread.
 */
public interface AudioRecorderListener {
    /** pcmPath is the merged recording; saveFileName the name given to stopRecord. */
    void success(String msg, String pcmPath, String saveFileName);

    void fail(String msg);
}
