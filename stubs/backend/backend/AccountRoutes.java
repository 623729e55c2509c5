// Stands in for the app's server: the paths of the account jobs: register, log in, passwords, profile, certification, settings.
package backend;

final class AccountRoutes {
	static void install(Backend b) {
	}
}
