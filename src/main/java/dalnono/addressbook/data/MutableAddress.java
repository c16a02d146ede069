/*
 * Editable form of Address. The copy constructor passes the five fields of an existing Address to
 * the superclass constructor, and each setter override only delegates to the Address
 * implementation.
 */
package dalnono.addressbook.data;

public final class MutableAddress extends Address {

    public MutableAddress(Address a) {
        super(a.street, a.zip, a.city, a.countryCode, a.country);
    }
    
    public MutableAddress(String street, int zip, String city, String countryCode, String country) {
        super(street, zip, city, countryCode, country);
    }
    
    @Override
    public void setStreet(String street) {
        super.setStreet(street);
    }
    @Override
    public void setZip(int zip) {
        super.setZip(zip);
    }
    @Override
    public void setCity(String city) {
        super.setCity(city);
    }
    @Override
    public void setCountry(String country) {
        super.setCountry(country);
    }
    @Override
    public void setCountryCode(String countryCode) {
        super.setCountryCode(countryCode);
    }
}
