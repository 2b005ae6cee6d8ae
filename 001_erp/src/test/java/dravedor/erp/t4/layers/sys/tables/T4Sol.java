package dravedor.erp.t4.layers.sys.tables;

public class T4Sol extends dravedor.erp.gotmodel.table.DravedorRecord {
}
