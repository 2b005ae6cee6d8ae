/*
 * Serializable pair of a user setting's name and its XML text.
 */
package dravedor.erp.gotmodel.form.userset;

import java.io.Serializable;

/**
 * 用户设置：名称及其内容
 */
public class UserSetKeyValue implements Serializable {
    public String name;
    public String xml;
}
