// Stands in for the app's server: the paths of the order and wallet jobs: paying orders, order details and reviews, wallet, BP beans, bank cards, withdrawals.
package backend;

final class OrderRoutes {
	static void install(Backend b) {
	}
}
