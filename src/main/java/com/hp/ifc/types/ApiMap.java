package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.marshal.AppVector;

import java.io.Serializable;
import java.util.Enumeration;

/**  ApiMap is a map that keeps its keys in the order they were put.
  */
public class ApiMap implements Serializable, IAppPersistable {
	public static final String REVISION = "$Revision: 1 $";

   // the keys in insertion order
   protected AppVector sequence;
   protected AppHashTable values;

   public ApiMap() {
      sequence = new AppVector();
      values = new AppHashTable();
   }

   /**  Constructs an ApiMap with copies of the sequence and table specified.
    */
   protected ApiMap(AppVector sequence, AppHashTable values) {
      this.sequence = new AppVector();
      this.sequence.addAll(sequence);
      this.values = (AppHashTable) values.clone();
   }

   /**  Constructs an ApiMap by reading it from an IAppDataStream.
    */
   public ApiMap(IAppDataStream ds) {
      load(ds);
   }

   /**  Load an object by reading it from an IAppDataStream.
     */
   public void load(IAppDataStream ds) {
      sequence = new AppVector();
      values = new AppHashTable();
      int size = ds.readInt();
      for (int i = 0; i < size; i++) {
         Object key = ds.readObject();
         put(key, ds.readObject());
      }
   }

   /**  Save an object by writing it to an IAppDataStream.
     */
   public void save(IAppDataStream ds) {
      ds.writeInt(sequence.getSize());
      for (int i = 0; i < sequence.getSize(); i++) {
         ds.writeObject(sequence.getValue(i));
         ds.writeObject(values.get(sequence.getValue(i)));
      }
   }

   /**  Puts the value under the key; a new key goes last.
    */
   public void put(Object key, Object value) {
      if (!values.containsKey(key))
         sequence.putValue(key);
      values.put(key, value);
   }

   public Object get(Object key) {
      return values.get(key);
   }

   public Object remove(Object key) {
      sequence.removeElement(key);
      return values.remove(key);
   }

   /**  Returns the keys in the order they were put.
    */
   public Enumeration keys() {
      return sequence.elements();
   }
}
