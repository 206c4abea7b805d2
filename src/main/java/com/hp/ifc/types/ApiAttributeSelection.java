package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.marshal.AppVector;

import java.io.Serializable;

/**  ApiAttributeSelection is used to specify which attributes a function should act on or return.
  */
public class ApiAttributeSelection implements Serializable, IAppPersistable {
	public static final String REVISION = "$Revision: 3 $";

   /**
    * Each entry is either a Long attribute ID or a nested ApiAttributeSelection. A nested one
    * carries the ID it belongs to in its parentId, and every accessor below tells the two apart
    * with instanceof.
    */
   private AppVector selection;
   // used to store ID of the attribute when the selection is used recursively as
   // the value in another selection (has subselection)
   private Long parentId;

   /**  Contructs an ApiAttributeSelection with no attributes selected.
    */
   public ApiAttributeSelection() {
      selection = new AppVector();
   }

   public ApiAttributeSelection(int capacity) {
      selection = new AppVector(capacity);
   }

   public ApiAttributeSelection(int capacity, int incrementalCapacity) {
      selection = new AppVector(capacity, incrementalCapacity);
   }

   /**  Contructs an ApiAttributeSelection with one attribute selected.
    */
   public ApiAttributeSelection(Long attributeId) {
      this(1);
      putValue(attributeId);
   }

   /**  Contructs an ApiAttributeSelection with one attribute selected.
    */
   public ApiAttributeSelection(long attributeId) {
      this(1);
      putValue(new Long(attributeId));
   }

   /**  Contructs an ApiAttributeSelection with one attribute selected
     *  and the subselection indicated.
    */
   public ApiAttributeSelection(Long attributeId, ApiAttributeSelection subselection) {
      this(1);
      putValue(attributeId, subselection);
   }

   /**  Contructs an ApiAttributeSelection with one attribute selected
     *  and the subselection indicated.
    */
   public ApiAttributeSelection(long attributeId, ApiAttributeSelection subselection) {
      this(1);
      putValue(new Long(attributeId), subselection);
   }

   /**  Load an object by reading it from an IAppDataStream.
     */
   public void load(IAppDataStream ds) {
      // Flags are read in the order save writes them: a present-flag for the vector, then one for
      // parentId. A false first flag leaves the current selection vector in place.
      if (ds.readBoolean()) {
         selection = new AppVector();
         selection.load(ds);
      }
      if (ds.readBoolean()) {
         parentId = new Long(ds.readLong());
      }
   }

   /**  Save an object by writing it to an IAppDataStream.
     */
   public void save(IAppDataStream ds) {
      // Each optional field is preceded by a boolean present-flag, so load can tell absent from
      // present. This order is the stream format.
      if (selection != null) {
         ds.writeBoolean(true);
         selection.save(ds);
      } else
         ds.writeBoolean(false);
      if (parentId != null) {
         ds.writeBoolean(true);
         ds.writeLong(parentId);
      } else
         ds.writeBoolean(false);
   }

   /** Adds an attribute ID to the selection.
    *  In effect, this adds a new (attribute ID / vngNull) pair to the selection.
    *
    *  @param id
    */
   public void putValue(Long id) {
      // A null ID is ignored and nothing is added.
      if (id != null)
         selection.putValue(id);
   }

   /** Adds an attribute ID to the selection.
    *  In effect, this adds a new (attribute ID / vngNull) pair to the selection.
    *
    *  @param id
    */
   public void putValue(long id) {
      selection.putValue(new Long(id));
   }

   /** Adds an attribute ID to the selection if not already present.
    *  In effect, this adds a new (attribute ID / vngNull) pair to the selection.
    *
    *  @param id
    */
   public void putValueIfNotExists(Long id) {
      if (id != null) {
         if (!selection.contains(id))
            selection.putValue(id);
      }
   }

   /** Adds an attribute ID to the selection along with a selection of its subattributes.
    *  In effect, if the subselection is null, this adds a new (attribute ID / vngNull) pair to the selection;
    *  otherwise, the pair (attribute ID / subselection) is added to the selection.
    *
    *  @param id
    */
   public void putValue(long id, ApiAttributeSelection subselection) {
      putValue(new Long(id), subselection);
   }

   /** Adds an attribute ID to the selection along with a selection of its subattributes.
    *  In effect, if the subselection is null, this adds a new (attribute ID / vngNull) pair to the selection;
    *  otherwise, the pair (attribute ID / subselection) is added to the selection.
    *
    *  @param id
    */
   public void putValue(Long id, ApiAttributeSelection subselection) {
      if (subselection == null)
         putValue(id);
      else {
         // The subselection object itself is stored and its parentId is overwritten. Putting the
         // same object under a second ID changes the ID seen through the first entry too.
         subselection.parentId = id;
         selection.putValue(subselection);
      }
   }

   /** Deletes the attribute ID from the selection.
    *  In effect, this deletes the (attribute ID / vngNull) or (attribute ID / subselection) pair from the selection.
    *
    * @param index
    */
   public void delete(int index) {
      selection.removeValueAt(index);
   }

   /** Returns the value at the specified position in this selection.
    *
    * @param index
    */
   public Object getValue(int index) {
      return selection.getValue(index);
   }

   /** Returns the attribute ID at the specified position in this selection, regardless if
    * 	the attribute selection is a sub-selection or not.
    *
    * @param index
    */
   public Long getAttributeId(int index) {
      Object ID = getValue(index);
      // For a subselection entry the attribute ID lives in the nested object's parentId, not in
      // the vector.
      if (ID instanceof ApiAttributeSelection)
         return ((ApiAttributeSelection) ID).parentId;
      return (Long) ID;
   }

   /** Returns the subselection at the specified position in this selection.
    * 	Returns null if the attribute at the given index is not a subselection;
    *
    * @param index
    */
   public ApiAttributeSelection getSubSelection(int index) {
      Object subselection = getValue(index);
      if (subselection instanceof ApiAttributeSelection)
         return (ApiAttributeSelection) subselection;
      return null;
   }

   /** Returns the attribute ID this selection is a subselection of.
    * 	Returns null if not relevant;
    */
   public Long getParentId() {
      return parentId;
   }

   /** Returns true if the attribute at the given index is a subselection; return false otherwise.
    *
    * @param index
    */
   public boolean containsSubSelection(int index) {
      return (getValue(index) instanceof ApiAttributeSelection);
   }

   /**  Returns the number of values in this ApiAttributeSelection.
    */
   public int getSize() {
      return selection.getSize();
   }

   /** Returns the place in the flattened array the attribute is represented.
    *
    * @param attributeId The attribute to search for.
    * @return The place in the (possibly nested) selection, or -1 if the
    *         given attribute is not in the selection.
    */
   public int getPlace(Long attributeId) {
      // Positions count as if nested selections were flattened: a plain ID takes one slot and a
      // subselection takes its getTotalSize(). Example: 5, {7: 8, 9}, 10 gives getPlace(10) == 3.
      // Only plain IDs at this level are matched, not parent IDs or IDs inside subselections.
      int place = 0;
      int size = getSize();

      // attributeId must be non-null, since longValue() is called on it.
      long attId = attributeId.longValue();
      for (int i = 0; i < size; i++) {
         if (containsSubSelection(i)) {
            place += getSubSelection(i).getTotalSize();
         } else {
            if (getAttributeId(i).equals(attributeId))
               return place;
            place++;
         }
      }
      return -1;
   }

   /**  Returns the total number of values in this ApiAttributeSelection,
     *  regardless of whether the entries are values or subselections.
    */
   public int getTotalSize() {
      // Recursive: a subselection counts its leaves, not itself. Example: 1, {2: 3, {4: 5, 6}}
      // gives 1 + (1 + 2) = 4.
      int size = 0;
      int max = getSize();
      for (int i = 0; i < max; i++) {
         if (containsSubSelection(i)) {
            size += getSubSelection(i).getTotalSize();
         } else {
            size++;
         }
      }
      return size;

   }

   /**  Clones the ApiAttributeSelection.
    */
   public synchronized Object clone() {
      // The clone is deep for nested selections, while plain Long values are shared. The returned
      // object's own parentId is not set here.
      ApiAttributeSelection cloned;
      cloned = new ApiAttributeSelection();
      int max = selection.getSize();
      for (int i = 0; i < max; i++) {
         Object clonedValue = selection.getValue(i);
         if (clonedValue instanceof ApiAttributeSelection) {
            clonedValue = ((ApiAttributeSelection) clonedValue).clone();
            ApiAttributeSelection value = (ApiAttributeSelection) selection.getValue(i);
            // putValue gives the nested clone the original's parentId, which clone() does not
            // copy. That parentId must be non-null, as longValue() is called on it.
            cloned.putValue(value.parentId.longValue(), (ApiAttributeSelection) clonedValue);
         } else {
            // Plain entries go straight into the vector, bypassing putValue's null check, so they
            // are copied as they are.
            cloned.selection.putValue(clonedValue);
         }
      }
      return cloned;
   }

   /** Returns the lowest index for a value equal to attributeId in the selection.
    *  Returns -1 if there is no such value.
    *
    *  @param attributeId
    */
   public int indexOf(Long attributeId) {
      // Matches plain IDs and subselection parent IDs alike. Every entry's ID must be non-null,
      // because equals is called on it.
      int max = getSize();
      for (int i = 0; i < max; i++) {
         if (getAttributeId(i).equals(attributeId))
            return i;
      }
      return -1;
   }

   /** Returns true if the selection passed in as the explicit parameter is a
    *  subset of this selection (implicit parameter).
    *  Returns false otherwise.
    *
    *  @param s
    */
   public boolean hasSubSet(ApiAttributeSelection s) {
      // Each ID of s must appear here with the same shape: both plain, or both subselections with
      // s's nested selection itself a subset. A larger s returns false at once.
      int sSize = s.getSize();
      int mySize = getSize();

      if (sSize > mySize) {
         return false;
      }

      for (int idx = 0; idx < sSize; idx++) {
         Long sId = s.getAttributeId(idx);
         boolean found = false;
         for (int subIdx = 0; subIdx < mySize; subIdx++) {
            // Compared as primitive longs, so distinct Long objects with equal values match.
            if (sId.longValue() == getAttributeId(subIdx).longValue()) {
               found = true;
               boolean subSel = containsSubSelection(subIdx);
               boolean subSSel = s.containsSubSelection(idx);
               if (subSel && subSSel) {
                  found = getSubSelection(subIdx).hasSubSet(s.getSubSelection(idx));
                  if (found) {
                     break; // found match
                  }
               } else if (subSel == subSSel) {
                  // both are plain values
               } else {
                  return false; // both must be sub selections or values
               }
            }
         }
         if (!found) {
            return false;
         }
      }
      return true;
   }

   /** Returns doubled attributeId in selection.
    *  Returns null if there is no such attributeId.
    *
    */
   public Long doubleAttributes() {
      // Returns the first ID occurring twice at one level. Each subselection's contents are
      // checked depth-first before later repeats of its own ID. Example: 1, {2: 3, 3}, 2 returns
      // 3, not 2.
      int size = getSize();

      for (int idx = 0; idx < size; idx++) {
         Long id = getAttributeId(idx);

         if (containsSubSelection(idx)) {
            Long subId = getSubSelection(idx).doubleAttributes();
            if (subId != null) {
               return subId;
            }
         }
         for (int i = idx + 1; i < size; i++) {
            Long nextId = getAttributeId(i);

            if (nextId.equals(id)) {
               return nextId;
            }
         }
      }

      return null;
   }

   /** Return ApiAttributeselection at index.
    * 
    * List of one cloned element.
    * 
    *
    *  @param idx index into this selection.
    */
   synchronized public ApiAttributeSelection copy(int idx) {
      // The result holds one entry. A subselection is deep-cloned, so later changes to either copy
      // leave the other alone.
      ApiAttributeSelection s = new ApiAttributeSelection();
      if (containsSubSelection(idx)) {
         s.putValue(getAttributeId(idx).longValue(), (ApiAttributeSelection) getSubSelection(idx).clone());
      } else {
         s.putValue(getAttributeId(idx).longValue());
      }
      return s;
   }

   /**  Returns a string description of the ApiAttributeSelection.
    */
   synchronized public String toString() {
      StringBuffer out = new StringBuffer();
      // Nested selections print as "parentId Sub[...]". Example: 1, {2: 3, 4} prints "1,2
      // Sub[3,4]". Entries of other types print nothing but still get a separating comma.
      if (parentId != null) {
         out.append(parentId + " Sub[");
      }
      for (int i = 0; i < selection.getSize(); i++) {
         if (i > 0)
            out.append(',');
         Object val = selection.getValue(i);
         if (val instanceof Long)
            out.append(val);
         else if (val instanceof ApiAttributeSelection)
            out.append(((ApiAttributeSelection) val).toString());
      }
      if (parentId != null) {
         out.append("]");
      }
      return out.toString();
   }

}
