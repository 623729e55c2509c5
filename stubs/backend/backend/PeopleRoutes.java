// Stands in for the app's server: the paths of the people and message jobs: profiles, follow, visitors, search users, notices, chat, message board, photo album.
package backend;

final class PeopleRoutes {
	static void install(Backend b) {
	}
}
