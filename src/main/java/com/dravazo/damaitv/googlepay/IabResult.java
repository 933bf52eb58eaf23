/*
 * Immutable pair of a billing response code and a message, handed to purchase listeners and to
 * setup logging. Any non-zero code counts as a failure, because isFailure is the negation of
 * isSuccess.
 */
package com.dravazo.damaitv.googlepay;

/**
 * 结算操作的结果：响应码（0 为成功）和说明
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
