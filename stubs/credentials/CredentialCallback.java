// Stand-in for AndroidX Credential Manager's callback: the result or the error of a request.
package credentials;

public interface CredentialCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
