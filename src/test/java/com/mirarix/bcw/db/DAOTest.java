/*
 * Checks DAO against the app database: running a multi-statement SQL script, reporting success or
 * failure of single updates, and reading a missing row or table as null. It also checks that the
 * constant enums' getByKey looks up by stored value rather than by constant name.
 */
package com.mirarix.bcw.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirarix.bcw.AppTestCase;
import com.mirarix.bcw.constants.EApplicationConstants;
import com.mirarix.bcw.constants.EDatabaseConstants;
import com.mirarix.bcw.constants.EVariable;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class DAOTest extends AppTestCase {

	@Test
	public void readSqlFileRunsEveryStatementOfAScript() {
		DAO dao = new DAO(app);
		dao.openConnection();
		// The script holds a bare ";" between the inserts; both values must still be stored, so an
		// empty statement does not stop the script.
		dao.readSQlFile(new ByteArrayInputStream(("CREATE TABLE VARIABLE_DATA (VARIABLE TEXT, VARVALUE TEXT);\n"
				+ "INSERT INTO VARIABLE_DATA VALUES ('WIFI_OFF', 'true');\n;\n"
				+ "INSERT INTO VARIABLE_DATA VALUES ('AUTO_LAUNCH', 'false');\n").getBytes()));
		dao.closeConnection();
		// The reads come after closeConnection, so getVariableValue does not depend on the
		// connection opened above.
		assertEquals("true", dao.getVariableValue(EVariable.WIFI_OFF));
		assertEquals("false", dao.getVariableValue(EVariable.AUTO_LAUNCH));
	}

	@Test
	public void executeQueryReportsAFailedStatement() {
		installed();
		DAO dao = new DAO(app);
		assertTrue(dao.executeQuery("UPDATE VARIABLE_DATA SET VARVALUE = '95' where VARIABLE='CHARGING_LEVEL';"));
		// A failing statement returns false but does not undo the earlier update, which still
		// reads 95 below.
		assertFalse(dao.executeQuery("UPDATE NO_SUCH_TABLE SET VARVALUE = '1';"));
		assertEquals("95", dao.getVariableValue(EVariable.CHARGING_LEVEL));
	}

	@Test
	public void aMissingRowOrTableReadsAsNull() {
		DAO dao = new DAO(app);
		// Checked both before installed() and after it, so a missing table and a missing row each
		// read as null rather than throwing.
		assertNull(dao.getVariableValue(EVariable.WIFI_OFF));
		installed();
		assertNull(dao.getVariableValue(EVariable.WIFI_OFF));
	}

	@Test
	public void getByKeyFindsOnlyStoredNames() {
		// The lookup matches "BFAConfig", the stored value, while the constant's own name
		// "PREFS_NAME" finds nothing.
		assertEquals(EApplicationConstants.PREFS_NAME, EApplicationConstants.getByKey("BFAConfig"));
		assertNull(EApplicationConstants.getByKey("PREFS_NAME"));
		assertEquals(EDatabaseConstants.TABLE_GENERAL_DATA_COL_VARIABLE, EDatabaseConstants.getByKey("VARIABLE"));
		assertNull(EDatabaseConstants.getByKey("VARVALUE"));
	}
}
