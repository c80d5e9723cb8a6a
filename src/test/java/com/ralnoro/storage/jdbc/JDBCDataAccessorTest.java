/*
 * Runs JDBCDataAccessor against an H2 in-memory database holding two rows, reading and updating
 * through property names mapped to column names. Each test calls init, whose optional arguments
 * set the result set type and concurrency, then setPropertyMap. It then moves the cursor with
 * getResults().next() before reading or writing a row. Values come back typed by each column's
 * JDBC type. An unsupported type or a missing connection raises an error whose text comes from the
 * package resource bundle.
 */
package com.ralnoro.storage.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JDBCDataAccessorTest
{
	/**
	 * Pairs of property name and column name; KIND is left out here and mapped only in
	 * errorsUseTheBundleMessages.
	 */
	private static final Object[][] PROPS = { { "id", "ID" }, { "name", "NAME" }, { "price", "PRICE" },
			{ "amount", "AMOUNT" }, { "day", "D" }, { "big", "BIG" } };

	private Connection conn;

	@BeforeEach
	void setUp() throws SQLException
	{
		// A named H2 in-memory database lives while a connection to it is open, so closing conn in
		// tearDown drops table T before the next test creates it again.
		conn = DriverManager.getConnection("jdbc:h2:mem:jdbcaccessor");
		try (Statement s = conn.createStatement())
		{
			// KIND's ENUM type is one the accessor can neither read nor write, which the error
			// test relies on.
			s.execute("CREATE TABLE T (ID INTEGER PRIMARY KEY, NAME VARCHAR(20), PRICE DOUBLE PRECISION, "
					+ "AMOUNT DECIMAL(10,2), D DATE, BIG BIGINT, KIND ENUM('a','b'))");
			s.execute("INSERT INTO T VALUES (1, 'one', 1.5, 10.25, DATE '2020-01-02', 10000000000, 'a'), "
					+ "(2, 'two', 2.5, 20.50, DATE '2021-03-04', 20000000000, 'b')");
		}
	}

	@AfterEach
	void tearDown() throws SQLException
	{
		conn.close();
	}

	private static String message(String key)
	{
		// Bundle keys are the key suffix prefixed with JDBCDataAccessor.RB_KEY.
		return ResourceBundle.getBundle("com.ralnoro.storage.jdbc.Resources").getString(JDBCDataAccessor.RB_KEY + key);
	}

	@Test
	void queryReadsEachRowTypedByColumnType() throws SQLException
	{
		JDBCDataAccessor acc = new JDBCDataAccessor(conn, "SELECT * FROM T ORDER BY ID");
		acc.init();
		acc.setPropertyMap(PROPS);
		String[] names = { "id", "name", "price", "amount", "day", "big" };

		assertTrue(acc.getResults().next());
		// Each value takes the class of its column type. INTEGER gives Integer, DOUBLE PRECISION
		// gives Double and DECIMAL gives BigDecimal with its scale kept (10.25). DATE gives
		// java.sql.Date and BIGINT gives Long.
		assertArrayEquals(new Object[] { 1, "one", 1.5, new BigDecimal("10.25"), Date.valueOf("2020-01-02"),
				10000000000L }, acc.getRowValues(names));

		assertTrue(acc.getResults().next());
		Map<Object, Object> row = new HashMap<>();
		// The no-argument form returns a name-value pair for every mapped property; the pairs are
		// gathered into a map so their order is not relied on.
		for (Object[] pair : acc.getRowValues())
		{
			row.put(pair[0], pair[1]);
		}
		assertEquals(Map.of("id", 2, "name", "two", "price", 2.5, "amount", new BigDecimal("20.50"), "day",
				Date.valueOf("2021-03-04"), "big", 20000000000L), row);
		acc.close();
	}

	@Test
	void updatesRowsThroughPropertyNamesAndStatements() throws SQLException
	{
		JDBCDataAccessor acc = new JDBCDataAccessor(conn, "SELECT * FROM T WHERE ID = 1");
		// A scrollable, updatable result set is needed for setRowValues to change the current row.
		acc.init(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		acc.setPropertyMap(PROPS);
		assertTrue(acc.getResults().next());
		// This only changes the result set's current row; the table is written when updateRow is
		// called next.
		acc.setRowValues(new String[] { "name", "price", "big" }, new Object[] { "uno", 9.75, 5L });
		acc.getResults().updateRow();

		// Runs a separate statement on the same connection and returns its update count, here one
		// row.
		assertEquals(1, acc.executeUpdate("UPDATE T SET NAME = 'deux' WHERE ID = 2"));

		// A fresh accessor reads the table again, so it sees only changes that were actually
		// written.
		JDBCDataAccessor check = new JDBCDataAccessor(conn, "SELECT * FROM T ORDER BY ID");
		check.init();
		check.setPropertyMap(PROPS);
		check.getResults().next();
		assertArrayEquals(new Object[] { "uno", 9.75, 5L }, check.getRowValues(new String[] { "name", "price", "big" }));
		check.getResults().next();
		assertArrayEquals(new Object[] { "deux" }, check.getRowValues(new String[] { "name" }));
		check.close();
		acc.close();
	}

	@Test
	void errorsUseTheBundleMessages() throws SQLException
	{
		// With no connection, init fails with SQLState 08003, the standard code for a connection
		// that does not exist.
		SQLException noConn = assertThrows(SQLException.class, () -> new JDBCDataAccessor(null, "SELECT 1").init());
		assertEquals("08003", noConn.getSQLState());
		assertEquals(message("connNull.ex.txt"), noConn.getMessage());

		JDBCDataAccessor acc = new JDBCDataAccessor(conn, "SELECT ID, KIND FROM T");
		acc.init(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
		acc.setPropertyMap(new Object[][] { { "id", "ID" }, { "kind", "KIND" } });
		acc.getResults().next();
		// Two names with one value is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> acc.setRowValues(new String[] { "id", "kind" }, new Object[] { 3 }));
		// Reading or writing the ENUM column raises IllegalStateException with the bundle message
		// for that direction.
		IllegalStateException get = assertThrows(IllegalStateException.class,
				() -> acc.getRowValues(new String[] { "kind" }));
		assertEquals(message("JDBCTypeGetNotSupported.txt"), get.getMessage());
		IllegalStateException set = assertThrows(IllegalStateException.class,
				() -> acc.setRowValues(new String[] { "kind" }, new Object[] { "b" }));
		assertEquals(message("JDBCTypeUpdateNotSupported.txt"), set.getMessage());
		acc.close();
	}
}
