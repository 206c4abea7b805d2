package com.hp.ifc.types;

import com.hp.ifc.api.IUnique;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppVector;

import java.io.Serializable;

/**  ApiAttributeValues is used to specify all the values in an object to set, get or return.
     attributeId = value pairs.
  */
public class ApiAttributeValues extends ApiMap implements Serializable, IUnique {
	public static final String REVISION = "$Revision: 6 $";

	/**  Contructs an empty ApiAttributeValues.
	*/
	public ApiAttributeValues() {
	}

	/**  Contructs an AttributeValues from the sequence and table specified.
	*/
	private ApiAttributeValues(AppVector keys, AppHashTable table) {
		super(keys, table);
	}

   /**  Returns the OID as a Long.
	*/
   public Long getOID() {
      // The OID is read from the entry keyed by attribute ID 21 and must be a Long, or the cast
      // fails.
      return (Long)get(new Long(21L));
   }

	/**  Returns a shallow clone of the ApiAttributeValues.
	*/
	public Object clone() {
		// This instance's own sequence and values objects are handed to the constructor; no copies
		// are made here.
		return new ApiAttributeValues(sequence, values);
	}

	// Value marking an attribute as allowed to be modified (-1)
	static public final Long vaModifyAllowed = new Long(-1);

	// Value which indicates the attribute should be deleted (code == -2)
	static public final Long vaDeleteAllowed = new Long(-2);
}
