// Stand-in for ChirdSdk.Apis.st_StorageInfo (the camera vendor's client SDK): the recording settings.
package ChirdSdk.Apis;

public class st_StorageInfo {
    public int record_cond;
}
