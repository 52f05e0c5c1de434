/*
 * Carries a comparison outcome: the match flag, the mapped score and an error code. Setters are
 * protected, so only package classes or subclasses fill it, and callers just read it.
 */
package com.arcsoft.idcardveri;

public class CompareResult {

    /**
     * 是否识别为同一人
     */
    private boolean isSuccess;

    /**
     * 分值 0 ~ 1
     */
    private double result;

    /**
     * 错误码，1000:成功
     */
    private int errCode;

    public boolean isSuccess() {
        return isSuccess;
    }

    protected void setSuccess(boolean success) {
        isSuccess = success;
    }

    public double getResult() {
        return result;
    }

    protected void setResult(double result) {
        this.result = result;
    }

    public int getErrCode() {
        return errCode;
    }

    protected void setErrCode(int errCode) {
        this.errCode = errCode;
    }

}
