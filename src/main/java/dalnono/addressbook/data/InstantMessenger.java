/*
 * Holds one instant messaging account as a service type and a login, read from raw map keys or
 * given directly. The nested Type enum maps service strings to constants, and any string it does
 * not know gives Other.
 */
package dalnono.addressbook.data;

import java.util.HashMap;
import java.util.Map;

public class InstantMessenger {
	public enum Type {
		Skype("SkypeInstant"), AIM("AIMInstant"), Facebook("FacebookInstant"), GoogleTalk("GoogleTalkInstant"), Other;
		
		private final String typeStr;
		
		Type() {
			typeStr = "";
		}
		
		Type(final String typeStr) {
			this.typeStr = typeStr;
		}
		
		public String getTypeStr() {
			return typeStr;
		}
		
		/**
		 * Filled in the static block after the constants exist. Other is not put, so its empty
		 * string also resolves through the fallback.
		 */
		private static final Map<String, Type> STRING_TYPE_MAP = new HashMap<String, Type>();
		
		static {
			STRING_TYPE_MAP.put(Skype.getTypeStr(), Skype);
			STRING_TYPE_MAP.put(AIM.getTypeStr(), AIM);
			STRING_TYPE_MAP.put(Facebook.getTypeStr(), Facebook);
			STRING_TYPE_MAP.put(GoogleTalk.getTypeStr(), GoogleTalk);
		}
		
		/**
		 * The lookup is exact and case-sensitive. A null or unmatched string returns Other.
		 */
		public static Type getType(String typeStr) {
			Type result = STRING_TYPE_MAP.get(typeStr);
			return result != null ? result : Other;
		}
	}
	
	protected InstantMessenger.Type type;
	protected String login;
	
	public InstantMessenger(final Map<?, ?> rawData) {
		// The raw values are cast to String.
		login = (String)rawData.get("InstantMessageUsername");
		
		try {
			type = InstantMessenger.Type.getType((String)rawData.get("InstantMessageService"));
		} catch(IllegalArgumentException e) {
			type = Type.Other;
		}
	}
	
	public InstantMessenger(final InstantMessenger.Type type, final String login) {
		this.type = type;
		this.login = login;
	}
	
	public InstantMessenger.Type getType() {
		return type;
	}
	
	public String getLogin() {
		return login;
	}
	
	@Override
	public String toString() {
		// Example: Skype and "alice" give "Skype->alice", using the enum constant name rather than
		// typeStr.
		return type + "->" + login;
	}
}
