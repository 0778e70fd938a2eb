/*
 * Base class for data access that hands each call straight to one ORMLite Dao stored in the
 * protected dao field. A subclass must assign dao before any method is called, because every
 * method uses it directly. Results come back from ORMLite unchanged. deleteByFieldValues chains a
 * query into a delete, and deleteAll clears the table through TableUtils.
 */
package com.braronia.huicar.core.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <Pre>
 * Dao基类
 * </Pre>
 * 
 */
public abstract class BaseDao<T extends Serializable, U> {
    protected Dao<T, U>	dao;

    /**
     * <Pre>
     * 根据ID查询记录
     * </Pre>
     */
    public T queryById(U id) throws SQLException {
        return dao.queryForId(id);
    }

    /**
     * <Pre>
     * Map查询
     * </Pre>
     */
    public List<T> queryByFieldValues(Map<String, Object> fieldValuesMap) throws SQLException {
        return dao.queryForFieldValues(fieldValuesMap);
    }

    /**
     * <Pre>
     * 查询记录
     * </Pre>
     */
    public List<T> queryForFieldValuesArgs(Map<String, Object> fieldValuesMap) throws SQLException {
        return dao.queryForFieldValues(fieldValuesMap);
    }

    /**
     * <Pre>
     * 查询所有
     * </Pre>
     */
    public List<T> queryAll() throws SQLException {
        return dao.queryForAll();
    }

    /**
     * <Pre>
     * 查询总数
     * </Pre>
     */
    public long queryCount() throws SQLException {
        // The count query has no where clause, so the result is the number of rows in the whole
        // table.
        return dao.queryBuilder().countOf();
    }

    /**
     * <Pre>
     * 新增
     * </Pre>
     */
    public void save(T obj) throws SQLException {
        dao.create(obj);
    }

    /**
     * <Pre>
     * 保存或更新
     * </Pre>
     */
    public void saveOrUpdate(T obj) throws SQLException {
        // ORMLite picks create or update from the object's id. A null id, or one not yet in the
        // table, leads to an insert; otherwise the row is updated.
        dao.createOrUpdate(obj);
    }

    /**
     * <Pre>
     * 更新记录
     * </Pre>
     */
    public void update(T obj) throws SQLException {
        dao.update(obj);
    }

    /**
     * <Pre>
     * 更新记录
     * </Pre>
     */
    public void updateId(T obj, U id) throws SQLException {
        dao.updateId(obj, id);
    }

    /**
     * <Pre>
     * 根据ID删除记录
     * </Pre>
     */
    public int deleteById(U id) throws SQLException {
        return dao.deleteById(id);
    }

    /**
     * <Pre>
     * 删除记录
     * </Pre>
     */
    public int delete(T obj) throws SQLException {
        return dao.delete(obj);
    }

    /**
     * <Pre>
     * 删除记录
     * </Pre>
     */
    public int delete(Collection<T> objs) throws SQLException {
        return dao.delete(objs);
    }

    /**
     * <Pre>
     * 根据ID删除记录
     * </Pre>
     */
    public int deleteIds(Collection<U> ids) throws SQLException {
        return dao.deleteIds(ids);
    }

    /**
     * <Pre>
     * 根据条件删除记录
     * </Pre>
     */
    public int deleteByFieldValues(Map<String, Object> fieldValuesMap) throws SQLException {
        // Runs two statements. It first loads every row whose columns equal the map's values, then
        // deletes that list and returns ORMLite's count of deleted rows.
        return dao.delete(queryForFieldValuesArgs(fieldValuesMap));
    }

    /**
     * <Pre>
     * 删除所有记录
     * </Pre>
     */
    public void deleteAll() throws SQLException {
        // Clears the table through TableUtils, using the dao's connection source and entity class,
        // so unlike the other deletes no row count is returned.
        TableUtils.clearTable(dao.getConnectionSource(), dao.getDataClass());
    }

    /**
     * <Pre>
     * 执行sql
     * </Pre>
     */
    public int executeRaw(String sqlString, String... args) throws SQLException {
        // Each entry in args binds, in order, to a ? placeholder in sqlString, and the result is
        // the affected-row count.
        return dao.executeRaw(sqlString, args);
    }

    public int executeRawNoArgs(String sqlString) throws SQLException {
        return dao.executeRawNoArgs(sqlString);
    }
}
