/*
 * Checks that the definition constructor refuses a blank or null argument with an
 * IllegalArgumentException, naming the blank fecName in its message.
 */
package cern.configdb.fesa.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class InstantiationUnitDefinitionTest {

	@Test
	public void refusesBlankOrNullArgument() {
		IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
				() -> new InstantiationUnitDefinition("DU", "  ", "srv", "1.0"));
		assertEquals("Argument fecName can't be empty", refused.getMessage());
		// A null version is refused just like a blank FEC name.
		assertThrows(IllegalArgumentException.class, () -> new InstantiationUnitDefinition("DU", "fec", "srv", null));
	}
}
