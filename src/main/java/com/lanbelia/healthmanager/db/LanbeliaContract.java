package com.lanbelia.healthmanager.db;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 数据库的表定义：表名和建表语句
 */
public class LanbeliaContract {

	public static class Tables {

		/**
		 * 表的基类，每个表给出表名和建表语句
		 */
		public static abstract class AbstractTable {
			/**
			 * The row-id column name that Android's cursor adapters expect.
			 */
			public static final String _ID = "_id";

			protected abstract String getName();

			protected abstract String[] getCreateStatments();
		}

		/**
		 * 已读文章表，_id为已读条目的id
		 */
		public static class ReadedTable extends AbstractTable {
			/**
			 * Existing rows live under this name; changing it points at a new, empty table.
			 */
			public static final String TABLE_NAME = "lawInfotable";

			@Override
			protected String getName() {
				return TABLE_NAME;
			}

			@Override
			protected String[] getCreateStatments() {
				// IF NOT EXISTS makes running this again on an existing table a no-op.
				return new String[] {
						"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " TEXT PRIMARY KEY)"
				};
			}
		}

		public static Set<Class<? extends AbstractTable>> getTables() {
			// LinkedHashSet keeps insertion order, so tables are created in the order they are
			// added.
			Set<Class<? extends AbstractTable>> tables = new LinkedHashSet<Class<? extends AbstractTable>>();
			tables.add(ReadedTable.class);
			return tables;
		}

		public static String[] getCreateStatments(Class<? extends AbstractTable> table) {
			return newTable(table).getCreateStatments();
		}

		public static String getTableName(Class<? extends AbstractTable> table) {
			return newTable(table).getName();
		}

		/**
		 * Reflection needs a public no-arg constructor on each table class. A failure surfaces as
		 * a RuntimeException.
		 */
		private static AbstractTable newTable(Class<? extends AbstractTable> table) {
			try {
				return table.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
