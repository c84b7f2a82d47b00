/*
 * Describes one table by its name, its CREATE statement and optional parallel arrays of upgrade
 * SQL and marker columns; it has no setters.
 */
package cn.selnemex.account.database;

public class TableSchema {

    private String name="";
    private String createSql;

    private String[] updateSqls;

    private String[] updateColumns;

    /**
     * Leaves both upgrade arrays null, which DatabaseHelper.updateTables treats as nothing to
     * upgrade.
     */
    public TableSchema(String name, String createSql) {
        this.name = name;
        this.createSql = createSql;
    }

    public TableSchema(String name, String createSql, String[] updateSqls, String[] updateColumns) {
        this.createSql = createSql;
        this.name = name;
        this.updateSqls = updateSqls;
        this.updateColumns = updateColumns;
    }

    public String getName() {
        return name;
    }

    public String getCreateSql() {
        return createSql;
    }

    public String[] getUpdateSqls() {
        return updateSqls;
    }

    public String[] getUpdateColumns() {
        return updateColumns;
    }

}
