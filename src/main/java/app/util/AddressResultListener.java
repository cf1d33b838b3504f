/*
 * Receives the address text, or one of the N/A markers, from AddressRequest.
 */
package app.util;

public interface AddressResultListener {
    public void onAddressFound(String address);
}
