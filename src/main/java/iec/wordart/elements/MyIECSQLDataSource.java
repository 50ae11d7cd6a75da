/*
 * Supplies a database name, a table name, one main property, and a counted, indexed list of
 * sub-properties.
 */
package iec.wordart.elements;

public interface MyIECSQLDataSource {
	public String getDatabaseName();
	public String getTableName();
	public String getMainProperty();
	public int getSubPropertyCount();
	public String getSubPropertyAt(int index);
}
