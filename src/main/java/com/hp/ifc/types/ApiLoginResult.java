package com.hp.ifc.types;

import java.io.Serializable;

/**  ApiLoginResult is what a login returns: the new session and the account logged in.
  */
public class ApiLoginResult implements Serializable {
	public static final String REVISION = "$Revision: 1 $";

   private int sessionId;
   private Long accountId;

   public ApiLoginResult(int sessionId, Long accountId) {
      this.sessionId = sessionId;
      this.accountId = accountId;
   }

   public int getSessionId() {
      return sessionId;
   }

   public Long getAccountId() {
      return accountId;
   }
}
