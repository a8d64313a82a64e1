/*
 * Empty class with no members; it builds no SQL.
 */
package com.elrovik.weibofetch.datastore.mybatis.mapper;

public class UarSqlProvider {

}
