package model.login;

/**
 * The settings an ad is loaded with (f_2.b).
 */
public class AdConfig {
}
