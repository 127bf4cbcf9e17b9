// Stand-in for ChirdSdk.Apis.st_DateInfo (the camera vendor's client SDK): the date of a recorded frame.
package ChirdSdk.Apis;

public class st_DateInfo {
}
