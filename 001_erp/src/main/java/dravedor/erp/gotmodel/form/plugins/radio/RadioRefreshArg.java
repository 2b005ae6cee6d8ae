/*
 * Serializable refresh request for a radio control: an operation string plus an untyped argument.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

import java.io.Serializable;

/**
 * Radio控件的刷新参数
 */
public class RadioRefreshArg implements Serializable {
    public String opr;
    public Object arg;
}
