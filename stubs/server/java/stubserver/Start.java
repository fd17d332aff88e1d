// Stand-in server (stubs/server): the account paths of the log-in and profile screens that Account does not
// serve: password reset by SMS code, phone number change, the QR-code log-in of the web page, the look-up of a
// user by id or phone, and the user's personal QR code.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.Areas.rec;

final class Start {
    private Start() {
    }

    static void install(StubServer s, State st) {
        s.on("POST", "/landCloudWork3/security/resetPassword.action", r -> {
            String phone = r.need("phoneNumber");
            Map<String, Object> u = st.first("users", "phone", phone);
            if (u == null) throw new StubServer.Fail("该手机号未注册");
            if (!st.takeSms(phone, r.need("verifyCode"), "login", null)) throw new StubServer.Fail("验证码错误或已失效");
            u.put("password", r.need("newPassword"));
            u.put("pwdExpired", false);
            st.endSessions((String) u.get("id"));
            return null;
        });
        s.on("GET", "/landCloudWork3/security/getChangeNumVerifyCode.action", r -> {
            r.me();
            String phone = r.need("phoneNumber");
            if (st.first("users", "phone", phone) != null) throw new StubServer.Fail("该手机号已被使用");
            st.sendSms(phone, "changePhone");
            return null;
        });
        s.on("POST", "/landCloudWork3/security/updatePhoneNum.action", r -> {
            Map<String, Object> u = r.me();
            String phone = r.need("phoneNumber");
            if (!st.takeSms(phone, r.need("verifyCode"), "changePhone", null)) throw new StubServer.Fail("验证码错误或已失效");
            u.put("phone", phone);
            return null;
        });

        // QR-code log-in of the web page: the page asks for a key and shows it as "login:<key>"; the app
        // confirms it for its user; the page then finds the key confirmed
        s.on("GET", "/landCloudWork3/security/qrLoginKey.action", r -> {
            String key = st.randomHex(12);
            st.map("qrLogins").put(key, rec("created", System.currentTimeMillis(), "userId", null));
            return key;
        });
        s.on("POST", "/landCloudWork3/security/loginQRCode.action", r -> {
            Map<String, Object> u = r.me();
            @SuppressWarnings("unchecked")
            Map<String, Object> q = (Map<String, Object>) st.map("qrLogins").get(r.need("key"));
            if (q == null || q.get("userId") != null
                    || System.currentTimeMillis() - ((Number) q.get("created")).longValue() > 5 * 60_000) {
                throw new StubServer.Fail("二维码已失效，请刷新后重新扫描");
            }
            q.put("userId", u.get("id"));
            return null;
        });
        s.on("GET", "/landCloudWork3/security/qrLoginState.action", r -> {
            Object q = st.map("qrLogins").get(r.need("key"));
            if (q == null) throw new StubServer.Fail("二维码已失效");
            return ((Map<?, ?>) q).get("userId");
        });

        // a user by id, phone or login name, with whether the caller has them as a friend; null when none
        s.on("GET", "/landCloudWork3/friends/searchUser.action", r -> {
            String me = r.myId();
            String key = r.need("key");
            Map<String, Object> u = st.byId("users", key);
            if (u == null) u = st.first("users", "phone", key);
            if (u == null) u = st.first("users", "loginname", key);
            if (u == null) return null;
            boolean friend = false;
            for (Map<String, Object> f : st.list("friends")) {
                boolean pair = State.same(f.get("ownerid"), me) && State.same(f.get("userid"), u.get("id"))
                        || State.same(f.get("userid"), me) && State.same(f.get("ownerid"), u.get("id"));
                friend |= pair && State.same(f.get("status"), 1);
            }
            Map<String, Object> v = Account.userView(u, st);
            v.put("name", u.get("rname"));
            v.put("depId", u.get("orgId"));
            v.put("isMyFriend", friend);
            return v;
        });

        // the user's card: a QR code (PNG) holding the user id, which the app's scanner opens as that user
        s.on("GET", "/landCloudWork3/user/getPersonalCode.action", r -> {
            r.me();
            String id = r.need("userId");
            if (st.byId("users", id) == null) throw new StubServer.Fail("用户不存在");
            return qrPng(id);
        });
    }

    /** A QR code (PNG) that holds the text. */
    static StubServer.Reply qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }
}
