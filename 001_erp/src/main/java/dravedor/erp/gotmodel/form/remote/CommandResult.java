/*
 * Serializable class that declares no members, so an instance carries no data of its own.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class CommandResult implements Serializable {
}
