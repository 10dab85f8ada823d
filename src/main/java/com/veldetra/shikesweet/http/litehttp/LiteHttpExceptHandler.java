/*
 * Turns LiteHttp client, network and server exceptions into one integer code plus a display
 * message, delivered through the single OnHttpExceptionListener callback. Whichever of the three
 * overrides the base handler calls maps the exception's type to a code and resolves its text with
 * the stored Context. A listener must be set before handling starts, because every branch reports
 * nothing while it is null. Server failures reuse the HTTP status code as the error code.
 */
package com.veldetra.shikesweet.http.litehttp;

import android.content.Context;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.ClientException;
import com.litesuits.http.exception.HttpClientException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.HttpServerException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.exception.ServerException;
import com.litesuits.http.exception.handler.HttpExceptionHandler;
import com.veldetra.shikesweet.http.HttpCode;
import com.veldetra.shikesweet.http.HttpExceptionCode;

public class LiteHttpExceptHandler extends HttpExceptionHandler {

    /**
     * Used only to look up message text through HttpExceptionCode.getErrorMessage and
     * HttpCode.getMsg.
     */
    private Context context;
    public LiteHttpExceptHandler(Context context) {
        this.context = context;
    }
    /**
     * Stays null until setOnHttpExceptionListener is called; while null, all three handlers return
     * without reporting.
     */
    private OnHttpExceptionListener mOnHttpExceptionListener = null;

    public void setOnHttpExceptionListener(OnHttpExceptionListener httpExceptionListener) {
        this.mOnHttpExceptionListener = httpExceptionListener;
    }

    /**
     * Switches on e.getExceptionType() rather than the type argument; SomeOtherException and any
     * unlisted kind both report OTHER_EXCEPTION with its message.
     */
    @Override
    protected void onClientException(HttpClientException e, ClientException type) {
        if (mOnHttpExceptionListener != null) {
            switch (e.getExceptionType()) {
                case UrlIsNull:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.REQUEST_ADDRESS_NO_NULL, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.REQUEST_ADDRESS_NO_NULL));
                    break;
                case ContextNeeded:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.CONTEXT_EXCEPTION, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.CONTEXT_EXCEPTION));
                    break;
                case PermissionDenied:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.NO_NET_PERMISSION, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.NO_NET_PERMISSION));
                    break;
                case SomeOtherException:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.OTHER_EXCEPTION, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.OTHER_EXCEPTION));
                    break;
                default:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.OTHER_EXCEPTION, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.OTHER_EXCEPTION));
                    break;

            }
        }

    }

    /**
     * Only the unavailable case uses a named constant (NET_ON_CONNECT); the unstable, disabled and
     * fallback cases pass the literal codes -2011, -2012 and -2013, and each code is also the key
     * for its message lookup.
     */
    @Override
    protected void onNetException(HttpNetException e, NetException type) {
        if (mOnHttpExceptionListener != null) {
            switch (e.getExceptionType()) {
                case NetworkNotAvilable:
                    mOnHttpExceptionListener.onHttpException(HttpExceptionCode.NET_ON_CONNECT, HttpExceptionCode.getErrorMessage(context, HttpExceptionCode.NET_ON_CONNECT));
                    break;
                case NetworkUnstable:
                    mOnHttpExceptionListener.onHttpException(-2011, HttpExceptionCode.getErrorMessage(context, -2011));
                    break;
                case NetworkDisabled:
                    mOnHttpExceptionListener.onHttpException(-2012, HttpExceptionCode.getErrorMessage(context, -2012));
                    break;
                default:
                    mOnHttpExceptionListener.onHttpException(-2013, HttpExceptionCode.getErrorMessage(context, -2013));
                    break;
            }
        }
    }

    /**
     * The HTTP status code is reported as the error code. For example, a 404 response reports 404
     * with HttpCode's text for it, or with the exception type's name if getMsg returns null.
     * Without any status, -29 is reported with that type name.
     */
    @Override
    protected void onServerException(HttpServerException e, ServerException type, HttpStatus status) {
        if (mOnHttpExceptionListener != null) {
            if (status != null) {

                String msg = HttpCode.getMsg(context, status.getCode());
                if (msg != null) {
                    mOnHttpExceptionListener.onHttpException(status.getCode(), msg);
                } else {
                    mOnHttpExceptionListener.onHttpException(status.getCode(), e.getExceptionType().toString());
                }

            } else {
                mOnHttpExceptionListener.onHttpException(-29, e.getExceptionType().toString());
            }

        }
    }

    /**
     * Receives every mapped failure as a code and a message; LiteHttpListener forwards it to
     * onFail and then completes the request.
     */
    public interface OnHttpExceptionListener {
        void onHttpException(int errorCode, String errorMessage);
    }
}
