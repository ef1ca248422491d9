/*
 * Shows the activity's error dialog with the database error's message when the employee data
 * cannot be loaded. EmployeeErrorPost posts it and holds the error it reads.
 */
package fenvovan.rodsoftware.br.com.fenvovan;

class EmployeeErrorMessagePost implements Runnable {
    final EmployeeErrorPost errorPost;

    EmployeeErrorMessagePost(final EmployeeErrorPost errorPost) {
        this.errorPost = errorPost;
    }
    @Override
    public void run() {
        errorPost.listener.loader.owner.showMessageDialog("Ops, um erro :(", "Ocorreu um erro ao obter os dados do funcionário:\n" + errorPost.error.getMessage(), "Ok, vou tentar novamente!");
    }
}
