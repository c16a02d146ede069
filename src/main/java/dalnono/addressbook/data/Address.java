/*
 * Holds a postal address made of a street, a numeric zip, a city, a country and a country code,
 * built either from fields or from a raw map keyed by the private key constants. It turns the
 * address back into a map with the same keys, into one-line or multi-line text, and into a list of
 * search values. NO_ZIP marks a missing zip, and the map, both text forms and the search list all
 * leave it out. equals and equalsIgnoreCase compare field by field with another Address, and
 * otherwise compare toString text.
 */
package dalnono.addressbook.data;

import dalnono.addressbook.searching.IgnoreCaseComparable;
import dalnono.addressbook.searching.Searchable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Address implements Searchable, IgnoreCaseComparable {
	private static final String STREET = "Street";
	private static final String ZIP = "ZIP";
	private static final String COUNTRY_CODE = "CountryCode";
	private static final String COUNTRY = "Country";
	private static final String CITY = "City";
	/**
	 * A stored zip of -1 cannot be told apart from a missing one.
	 */
	public static final int NO_ZIP = -1;
	
	protected String street;
	protected String countryCode;
	protected String country;
	protected String city;
	protected int zip = NO_ZIP;
	
	public Address(final String street, final int zip, final String city, final String countryCode, final String country) {
		setStreet(street);
		setZip(zip);
		setCity(city);
		setCountryCode(countryCode);
		setCountry(country);
	}
	
	/**
	 * Keys that are absent leave their field null, and leave zip at NO_ZIP. A ZIP such as
	 * "12345-6789" keeps only "12345"; surrounding whitespace is trimmed. Text that is not a
	 * number makes Integer.valueOf throw NumberFormatException.
	 */
	public Address(final Map<?, ?> rawAddress) {
		Object obj = rawAddress.get(STREET);
		if(obj != null) {
			street = obj.toString();
		}
		
		obj = rawAddress.get(ZIP);
		if(obj != null) {
			String zipStr = obj.toString().trim();
			
			int index = zipStr.indexOf("-");
			
			if(index != -1) {
				zipStr = zipStr.substring(0, index).trim();
			}
			
			zip = Integer.valueOf(zipStr);
		}
		
		obj = rawAddress.get(CITY);
		if(obj != null) {
			city = obj.toString();
		}
		
		obj = rawAddress.get(COUNTRY);
		if(obj != null) {
			country = obj.toString();
		}
		
		obj = rawAddress.get(COUNTRY_CODE);
		if(obj != null) {
			countryCode = obj.toString();
		}
	}
	
	protected void setStreet(final String street) {
		this.street = street;
	}
	
	protected void setZip(final int zip) {
		this.zip = zip;
	}
	
	protected void setCity(final String city) {
		this.city = city;
	}
	
	protected void setCountry(final String country) {
		this.country = country;
	}
	
	protected void setCountryCode(final String countryCode) {
		this.countryCode = countryCode;
	}
	
	public String getStreet() {
		return street;
	}
	
	public int getZip() {
		return zip;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getCountryCode() {
		return countryCode;
	}
	
	/**
	 * Skips null, the empty string and the boxed NO_ZIP. A space takes precedence over a comma. It
	 * returns whether anything was written, so the caller can choose the separator for the next
	 * part.
	 */
	private boolean append(StringBuilder build, Object o, boolean space, boolean comma) {
		if(o != null && !"".equals(o) && !o.equals(NO_ZIP)) {
			if(space) {
				build.append(" ");
			}
			else if(comma) {
				build.append(", ");
			}
			
			build.append(o);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Works like append, but uses a newline where append writes a comma.
	 */
	private boolean appendWithLineBreak(StringBuilder build, Object o, boolean space, boolean lineBreak) {
		if(o != null && !"".equals(o) && !o.equals(NO_ZIP)) {
			if(space) {
				build.append(" ");
			}
			else if(lineBreak) {
				build.append("\n");
			}
			
			build.append(o);
			
			return true;				
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		
		boolean appended,zipAppended;
		
		// The city follows the zip after a space, and every other part follows what was written
		// before it after a comma. Example: "Main St 1", 12345, "Town", "Land" gives
		// "Main St 1, 12345 Town, Land".
		appended = append(ret, getStreet(), false, false);
		zipAppended = append(ret, getZip(), false, appended);
		// Keeping appended true when the city is skipped still puts a comma before the country.
		// Example: street "", zip 12345, city null, country "Land" gives "12345, Land".
		appended = append(ret, getCity(), zipAppended, appended) || appended || zipAppended;
		appended = append(ret, getCountry(), false, appended) || appended;
		append(ret, getCountryCode(), false, appended);

		return ret.toString();
	}
	
	/**
	 * Writes the street on the first line and the zip on the next. The city follows the zip after
	 * a space. Example: "Main St 1", 12345, "Town", "Land" gives "Main St 1\n12345 Town\nLand".
	 */
	public String toStringWithLineBreak() {
		StringBuilder ret = new StringBuilder();
		
		boolean appended,zipAppended,cityAppended,countryAppended;
		
		appended = appendWithLineBreak(ret, getStreet(), false, false);
		zipAppended = appendWithLineBreak(ret, getZip(), false, appended);
		// The city starts a new line only when a street was written and no zip was. Example:
		// street null, zip NO_ZIP, city "Town" gives just "Town", with no leading break.
		cityAppended = appendWithLineBreak(ret, getCity(), zipAppended, appended && !zipAppended);
		// Any earlier part written is enough to put the country on its own line.
		countryAppended = appendWithLineBreak(ret, getCountry(), false, appended || zipAppended || cityAppended);
		appendWithLineBreak(ret, getCountryCode(), false, appended || zipAppended || cityAppended || countryAppended);

		return ret.toString();
	}
	
	/**
	 * Uses the keys the map constructor reads. The zip is left out for NO_ZIP, while null strings
	 * are still put as null values.
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put(STREET, street);
		
		if(zip != NO_ZIP) {
			map.put(ZIP, String.valueOf(zip));
		}
		
		map.put(COUNTRY_CODE, countryCode);
		map.put(COUNTRY, country);
		map.put(CITY, city);		

		return map;
	}
	
	/**
	 * The zip is added as an Integer rather than text. Null string fields are passed to add as
	 * they are.
	 */
	public void addSearchStringsToList(List<Object> searchObjects, String propertyLabel) {
		searchObjects.add(getStreet());
		
		if(getZip() != NO_ZIP) {
			searchObjects.add(getZip());
		}
		
		searchObjects.add(getCity());
		searchObjects.add(getCountryCode());
		searchObjects.add(getCountry());
	}

	/**
	 * Strings are compared ignoring case and the zip exactly. Any other object is compared by its
	 * toString text, ignoring case.
	 */
	public boolean equalsIgnoreCase(Object other) {
		if(other instanceof Address) {
			Address otherAddress = (Address)other;
			
			return equalsIgnoreCase(street, otherAddress.street) &&
				   equalsIgnoreCase(countryCode, otherAddress.countryCode) &&
				   equalsIgnoreCase(country, otherAddress.country) &&
				   equalsIgnoreCase(city, otherAddress.city) &&
				   zip == otherAddress.zip;
		}
		else {
			return toString().equalsIgnoreCase(other.toString());
		}
	}

	/**
	 * Two nulls count as equal, and null never equals a non-null string.
	 */
	private static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	
	public boolean equals(Object other) {
		if(other == this) {
			return true;
		}
		
		if(other == null) {
			return false;
		}
		
		if(other instanceof Address) {
			Address otherAddress = (Address)other;
			
			return ContactProperty.equals(street, otherAddress.street) &&
				   ContactProperty.equals(countryCode, otherAddress.countryCode) &&
			   	   ContactProperty.equals(country, otherAddress.country) &&
			   	   ContactProperty.equals(city, otherAddress.city) &&
				   zip == otherAddress.zip;
		}
		else {
			// A non-Address object equals this address only when its toString matches exactly.
			return toString().equals(other.toString());
		}
	}
	
	@Override
	public int hashCode() {
		// Hashes the same five fields that the field-wise branch of equals compares.
		return Objects.hash(street, countryCode, country, city, zip);
	}
	
	public MutableAddress mutableClone() {
		return new MutableAddress(this);
	}
}
