/*
 * Empty serializable base for command arguments sent to the remote side.
 */
package dravedor.erp.gotmodel.form.remote;

import java.io.Serializable;

public class CommandArg implements Serializable {
}
