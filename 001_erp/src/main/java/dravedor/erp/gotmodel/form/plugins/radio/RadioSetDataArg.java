/*
 * Serializable data for a radio control: its layout and its options keyed by id in insertion
 * order.
 */
package dravedor.erp.gotmodel.form.plugins.radio;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Radio控件的数据：排列方式及按顺序的选项(id -> label)
 */
public class RadioSetDataArg implements Serializable {
    public RadioLayout layout;
    public Map<String, String> items = new LinkedHashMap<>();

    public void setLayout(RadioLayout layout) {
        this.layout = layout;
    }

    public void addItem(String id, String label) {
        // Adding an existing id replaces its label but keeps the original position.
        this.items.put(id, label);
    }
}
