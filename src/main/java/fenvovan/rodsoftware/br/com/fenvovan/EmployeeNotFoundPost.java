/*
 * Tells the user, through the activity's message dialog, that the employee record could not be
 * found. The activity is reached through the listener's loader.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class EmployeeNotFoundPost implements Runnable {
    final ReporEstoqueEmployeeListener listener;
    EmployeeNotFoundPost(final ReporEstoqueEmployeeListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        ReporEstoqueEmployeeLoader loader = listener.loader;
        loader.owner.showMessageDialog("Ops, não encontrado!", "Não foi possível encontrar os dados do seu funcionário.", "Ok, vou verificar!");
    }
}
