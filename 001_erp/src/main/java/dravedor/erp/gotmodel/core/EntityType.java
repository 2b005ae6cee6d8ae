/*
 * Kinds of GOT entity. The parsers' supports methods match XML root element names with the same
 * spelling.
 */
package dravedor.erp.gotmodel.core;

/**
 * GOT实体类型，名称即GOT文件的根元素名
 */
public enum EntityType {
	Table, DataType, Form, Menu, Enum
}
