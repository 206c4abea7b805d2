/*
 * Checks that the transfer types survive saving and loading through AppDataStream. It also checks
 * the ApiAttributeSelection and ApiAttributeValues calls that clients depend on. roundTrip writes
 * an object to a byte array and reads it back with a second stream, which shows what ITP would
 * deliver.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.AppDataStream;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.*;

public class TransferTypesTest {

   /** Saves the object and loads it back, as ITP sends it. */
   private static Object roundTrip(Object o) {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Writing uses only the output side, so no input stream is passed here.
      AppDataStream out = new AppDataStream(bytes, null);
      out.writeObject(o);
      out.flush();
      // The reading stream takes a throwaway output stream.
      return new AppDataStream(new ByteArrayOutputStream(), new ByteArrayInputStream(bytes.toByteArray())).readObject();
   }

   private static ApiAttributeSelection nested() {
      // Gives 101, then 202 with the subselection 102, then 103. toString writes a subselection as
      // "202 Sub[102]".
      ApiAttributeSelection sel = new ApiAttributeSelection(101L);
      sel.putValue(202L, new ApiAttributeSelection(102L));
      sel.putValue(103L);
      return sel;
   }

   @Test
   public void selectionWithSubselectionSurvivesSaveAndLoad() {
      ApiAttributeSelection back = (ApiAttributeSelection) roundTrip(nested());
      assertEquals("101,202 Sub[102],103", back.toString());
      // The subselection at place 1 keeps 202, the attribute it hangs under, as its parent id.
      assertEquals(Long.valueOf(202L), back.getSubSelection(1).getParentId());
   }

   @Test
   public void whereSurvivesSaveAndLoad() {
      // A path of 202 then 102 with the range 1 to 5. After loading, the criterion is an array
      // holding the path as a long[] and a Range.
      ApiWhere where = new ApiWhere(202, 102, new Object[] { 1L, 5L });
      where.setMatchCase(true);
      ApiWhere back = (ApiWhere) roundTrip(where);
      assertTrue(back.getMatchCase());
      Object[] criterion = (Object[]) back.getCriteria().elementAt(0);
      assertArrayEquals(new long[] { 202, 102 }, (long[]) criterion[0]);
      assertEquals(5L, ((ApiWhere.Range) criterion[1]).getToValue());
   }

   @Test
   public void valuesSurviveSaveAndLoadInOrder() {
      ApiAttributeValues values = new ApiAttributeValues();
      values.put(21L, 7L);
      values.put(102L, "Delft");
      values.put(101L, "Acme");
      ApiAttributeValues back = (ApiAttributeValues) roundTrip(values);
      // Keys come back in insertion order 21, 102, 101, not sorted, and 21 holds the OID.
      assertEquals(Arrays.asList(21L, 102L, 101L), Collections.list(back.keys()));
      assertEquals(Long.valueOf(7L), back.getOID());
      assertEquals("Acme", back.get(101L));
   }

   @Test
   public void selectionCalls() {
      ApiAttributeSelection sel = nested();
      // getPlace counts top-level entries only, so 103 is at place 2 and an absent id gives -1.
      // For the same reason the total size is 3.
      assertEquals(0, sel.getPlace(101L));
      assertEquals(2, sel.getPlace(103L));
      assertEquals(-1, sel.getPlace(999L));
      assertEquals(3, sel.getTotalSize());
      // hasSubSet also compares subselections, so 202 without its 102 does not count as contained.
      assertTrue(sel.hasSubSet(new ApiAttributeSelection(202L, new ApiAttributeSelection(102L))));
      assertFalse(sel.hasSubSet(new ApiAttributeSelection(202L)));
      assertFalse(sel.hasSubSet(new ApiAttributeSelection(104L)));
      // doubleAttributes is null until an id occurs twice, and then it returns that id.
      assertNull(sel.doubleAttributes());
      sel.putValue(101L);
      assertEquals(Long.valueOf(101L), sel.doubleAttributes());
      assertEquals("202 Sub[102]", sel.copy(1).getValue(0).toString());
      // The clone is deep: adding 104 to the clone's subselection leaves the original unchanged.
      ApiAttributeSelection cloned = (ApiAttributeSelection) sel.clone();
      cloned.getSubSelection(1).putValue(104L);
      assertEquals("101,202 Sub[102],103,101", sel.toString());
      assertEquals("101,202 Sub[102,104],103,101", cloned.toString());
   }

   @Test
   public void valuesCloneChangesApartFromTheOriginal() {
      ApiAttributeValues values = new ApiAttributeValues();
      values.put(101L, "Acme");
      // Puts and removes on the clone leave the original's only key and its value alone.
      ApiAttributeValues cloned = (ApiAttributeValues) values.clone();
      cloned.put(101L, "Other");
      cloned.put(102L, "Delft");
      cloned.remove(101L);
      assertEquals("Acme", values.get(101L));
      assertEquals(new Vector(Arrays.asList(101L)), new Vector(Collections.list(values.keys())));
   }
}
