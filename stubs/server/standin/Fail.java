// Stand-in backend (written for this app's tests and start, not the real backend): a business
// failure; the server answers {errCode: code, errMsg: message}.
package standin;

public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final int code;

    public Fail(int code) {
        this(code, text(code));
    }

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }

    static String text(int code) {
        switch (code) {
            case 3100: return "请先登录";
            case 3101: return "您当前无权进行此操作";
            case 3102: return "请求版本不支持";
            case 3103: return "请求参数无效";
            case 3104: return "不允许重复请求";
            case 3105: return "请求资源不存在";
            case 3106: return "资源已被占用";
            case 3107: case 3108: case 3109: return "账号或密码错误";
            case 3110: return "验证码输入错误";
            case 3200: return "服务器内部发生错误";
            default: return "操作失败";
        }
    }
}
