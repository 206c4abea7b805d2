package com.hp.ifc.types;

import com.hp.ifc.api.IUnique;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class ApiWhere implements Serializable, IApiWhere, IAppPersistable {
	public static final String REVISION = "$Revision: 9 $";

   private boolean matchCase;
   private ApiMap criteria = new ApiMap();

   public ApiWhere() {
   }

   /**  Load an object by reading it from an IAppDataStream.
	 */
   public void load(IAppDataStream ds) {
      // Order matches save: criteria map first, then matchCase.
      criteria = new ApiMap(ds);
      matchCase = ds.readBoolean();
	}

	/**  Save an object by writing it to an IAppDataStream.
	 */
   public void save(IAppDataStream ds) {
      criteria.save(ds);
      ds.writeBoolean(matchCase);
   }

   /**  Constructs an ApiWhere, equivalent to addCriterium(long attributeId, Object value).
	*/
	public ApiWhere(long attributeId, Object value) {
      addCriterium(attributeId, value);
	}

   /**  Constructs an ApiWhere, equivalent to addRelationCriterium(long attributeId1, long attributeId2, Object value).
	*/
   public ApiWhere(long attributeId1, long attributeId2, Object value) {
      addRelationCriterium(attributeId1, attributeId2, value);
	}

	private ApiWhere(ApiMap criteriaMap, boolean sensitive) {
      this.criteria = criteriaMap;
      matchCase = sensitive;
	}

	/**  Specifies whether case of the matching is sensitive.
	 *  Default is false.
	*/
	public void setMatchCase(boolean sensitive) {
		matchCase = sensitive;
	}

	/**  Returns the current matchcase setting.
	 *  Default is false.
	*/
	public boolean getMatchCase() {
		return matchCase;
	}

	/**  Adds a criterium to the ApiWhere.
	 * @param attributeId the id of the attribute to target.
	 * @param value (object or objectarray) to be matched with the target attribute value
	 */
	protected void addCriterium(long attributeId, Object value) {
		// IUnique values are reduced to their OID, so criteria hold IDs, not objects. A
		// two-element Object[] becomes a Range (from, to); arrays of other lengths are stored
		// unchanged.
		if (value instanceof IUnique)
			value = ((IUnique)value).getOID();
		if (value instanceof Object[]) {
			Object[] vArray = (Object[])value;
			if (vArray.length == 2)
				value = new Range(vArray);
		}
      criteria.put(new Long(attributeId), value);
   }

   protected void addRelationCriterium(long rel1Id, long rel2Id, Object value) {
		if (value instanceof IUnique)
			value = ((IUnique)value).getOID();
		if (value instanceof Object[]) {
			Object[] vArray = (Object[])value;
			if (vArray.length == 2)
				value = new Range(vArray);
		}
      // Relation criteria are keyed by a long[] pair instead of a Long, so consumers of
      // getCriteria must check the key type.
      criteria.put(new long[]{ rel1Id, rel2Id }, value);
   }

	/**  Adds a criterium indicating that the specified ApiWhere (complex)
	 *  must be true for the relative specified by the attributeId.
	*/
	protected void addAggregatedCriterium(long attributeId, IApiWhere aWhere) {
      // Each criterion of the nested where is re-added as a relation from attributeId to that
      // criterion's key. Keys are cast to Long, so the nested where must hold only plain attribute
      // criteria. Its matchCase is not carried over.
      Vector aggregatedCriteria = aWhere.getPureWhere().getCriteria();

      for (int i = 0; i < aggregatedCriteria.size(); i++) {
         Object[] criterium = (Object[]) aggregatedCriteria.elementAt(i);
         Long index = (Long) criterium[0];
         Object value = criterium[1];

         addRelationCriterium(attributeId, index.longValue(), value);
      }

	}

	/**  Adds a criterium that the attribute must contain the string value specified.
	*/
	protected void addContainCriterium(long attributeId, Object value) {
      // value must be a String: another type fails the cast, and null throws in Contain's new
      // String.
      criteria.put(new Long(attributeId), new Contain((String)value));
	}

	public Vector getCriteria() {
      // Each element is a two-element array {key, value}, in the order criteria.keys() yields.
      Vector result = new Vector();
      Enumeration e = criteria.keys();
      while (e.hasMoreElements()) {
         Object key = e.nextElement();
         Object value = criteria.get(key);
         result.addElement(new Object[]{key, value});
      }
      return result;
	}

	public ApiWhere getPureWhere() {
      // The copy holds the same criteria map, so criteria added through either object are visible
      // in both.
      return new ApiWhere(criteria, matchCase);
	}

	static public class Contain implements Serializable {
		Contain(String t) {
			contain = new String(t);
		}
		public String getValue() {
			return contain;
		}
		private String contain;
	}

	static public class Range implements Serializable {
		public Object getFromValue() {
			return fromValue;
		}
		public Object getToValue() {
			return toValue;
		}

		Range(Object[] vArray) {
			// Any other length leaves both bounds null.
			if (vArray.length == 2) {
				fromValue = vArray[0];
				toValue = vArray[1];
				if (fromValue instanceof IUnique)
					fromValue = ((IUnique)fromValue).getOID();
				if (toValue instanceof IUnique)
					toValue = ((IUnique)toValue).getOID();
			}
		}
		private Object fromValue;
		private Object toValue;
	}

}
