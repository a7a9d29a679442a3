package auth.firebase;

/**
 * AppInstanceIdCallback 的抽象实现，供匿名子类使用。
 */
public abstract class AbstractInstanceIdCallback implements AppInstanceIdCallback {
}
