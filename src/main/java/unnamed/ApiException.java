/*
 * Checked exception for API failures, with or without a message.
 */
package unnamed;

public class ApiException extends Exception {
    public ApiException(){

    }

    public ApiException(String message){
        super(message);
    }
}
