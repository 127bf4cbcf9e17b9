package dalnovex.xiaoli.jiarebang.utils;

import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.Const;

/**
 * Pond-filter firmware version texts: the device reports "v" + number, the server's latest is the
 * bare number, and either may end in one letter marking a hardware variant ("v1.3a"), which must
 * be cut off before the number is read.
 */
public class ComparePondFilterVersion {

    /** True when a device version ("v1.3a") ends in a variant letter. */
    public static boolean isTrue(String ver) {
        return endsInLetter(ver);
    }

    /** True when a latest version ("1.3a") ends in a variant letter. */
    public static boolean isTrue2(String ver) {
        return endsInLetter(ver);
    }

    /**
     * Points the presenters at the host that serves the device's firmware generation: the
     * pondlink host when isPondLink (a variant-letter version), the usual host otherwise. other may
     * be null.
     */
    public static void changeHostOrPort(String ver, UserPresenter presenter, UserPresenter other, boolean isPondLink) {
        String base = isPondLink ? Const.pondlink_wrapUrl : Const.xiaoli_wrapUrl;
        presenter.setBaseUrl(base);
        if (other != null) {
            other.setBaseUrl(base);
        }
    }

    private static boolean endsInLetter(String ver) {
        return ver != null && !ver.isEmpty() && Character.isLetter(ver.charAt(ver.length() - 1));
    }
}
