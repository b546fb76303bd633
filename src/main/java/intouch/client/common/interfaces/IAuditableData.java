/*
 * Declares creation and modification timestamps and user ids for a record, on top of the primary
 * key from IPersistableData.
 */
package intouch.client.common.interfaces;

import java.util.Date;
import java.util.UUID;

public interface IAuditableData extends IPersistableData {
	// Access Methods

	Date getCreatedDtTm();

	UUID getCreatedId();

	Date getModifiedDtTm();

	UUID getModifiedId();

	// Mutator Methods

	void setCreatedDtTm(Date value);

	void setCreatedId(UUID value);

	void setModifiedDtTm(Date value);

	void setModifiedId(UUID value);

}
