// Stand-in for the app's backend (part of the local stand-in server): the account endpoints
// (sign in, SMS verification code, password reset by mobile, account deletion, user info, deleting
// one of the user's messages).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

/** Users live in the table "users"; the SMS codes sent are kept under "sms:" + mobile. */
final class AccountApi {

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.route("By_User_login", AccountApi::login);
        server.route("By_User_sendCode", AccountApi::sendCode);
        server.route("By_User_updatePassByMobile", AccountApi::updatePassByMobile);
        server.route("By_User_delete", AccountApi::delete);
        server.route("By_User_info", AccountApi::info);
    }

    /** account = mobile or user name; answers the user with a fresh session id s_id. */
    private static Object login(Call call) throws ApiException {
        String account = call.need("account");
        String password = call.need("password");
        JsonObject user = call.data.find("users", "mobile", account);
        if (user == null) user = call.data.find("users", "username", account);
        if (user == null) throw new ApiException(1, "账号不存在");
        if (!user.get("password").getAsString().equals(password)) throw new ApiException(1, "密码错误");
        user.addProperty("s_id", UUID.randomUUID().toString().replace("-", ""));
        return view(user);
    }

    private static Object sendCode(Call call) throws ApiException {
        String mobile = call.need("mobile");
        call.need("type");
        if (call.data.find("users", "mobile", mobile) == null) throw new ApiException(1, "该手机号未注册");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        call.data.scratch.put("sms:" + mobile, code);
        System.out.println("[stand-in server] SMS code for +" + call.opt("country_no") + " " + mobile + ": " + code);
        return "验证码已发送";
    }

    private static Object updatePassByMobile(Call call) throws ApiException {
        String mobile = call.need("mobile");
        String code = call.need("code");
        String password = call.need("password");
        JsonObject user = checkCode(call, mobile, code);
        user.addProperty("password", password);
        return "密码修改成功";
    }

    private static Object delete(Call call) throws ApiException {
        String mobile = call.need("mobile");
        String code = call.need("code");
        call.data.remove("users", checkCode(call, mobile, code));
        return "账号已注销";
    }

    private static Object info(Call call) throws ApiException {
        JsonObject user = call.data.find("users", "id", call.need("uid"));
        if (user == null) throw new ApiException(1, "用户不存在");
        return view(user);
    }

    /** The user of the mobile, if the code is the one last sent to it; a code works once. */
    private static JsonObject checkCode(Call call, String mobile, String code) throws ApiException {
        JsonObject user = call.data.find("users", "mobile", mobile);
        if (user == null) throw new ApiException(1, "该手机号未注册");
        if (!code.equals(call.data.scratch.get("sms:" + mobile))) throw new ApiException(1, "验证码错误");
        call.data.scratch.remove("sms:" + mobile);
        return user;
    }

    /** The user as the app sees it: every field but the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }
}
