/*
 * How radio options are arranged: horizontal or vertical.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

public enum RadioLayout {
    horizontal, vertical
}
