<?php
// Stand-in for the real web service's list_ferias.php (see README): answers from ../datos.json.
// tipo hoy | depto | muni | mes | feria, with valor as the app sends it. "Today" is the clock's
// date, or FERIAS_HOY (YYYY-MM-DD) where that is set.
header('Content-Type: application/json; charset=utf-8');
$datos = json_decode(file_get_contents(__DIR__ . '/../datos.json'), true);
$tipo = $_POST['tipo'] ?? '';
$valor = $_POST['valor'] ?? '';
$hoy = getenv('FERIAS_HOY') ?: date('Y-m-d');
$ferias = [];
foreach ($datos['ferias'] as $f) {
    $si = match ($tipo) {
        'hoy' => $f['fecha'] === $hoy,
        'depto' => (string) $f['depto'] === $valor,
        'muni' => sprintf('%d%02d', $f['depto'], $f['muni']) === $valor,
        'mes' => (int) substr($f['fecha'], 5, 2) === (int) $valor,
        'feria' => $f['id_fer'] === $valor,
        default => false,
    };
    if ($si) {
        [$depto, $munis] = $datos['deptos'][$f['depto']];
        $ferias[] = ['estado' => 'ok', 'id_fer' => $f['id_fer'], 'titulo' => $f['titulo'], 'fecha' => $f['fecha'],
            'visitas' => $f['visitas'], 'muni' => $munis[$f['muni'] - 1], 'depto' => $depto];
    }
}
echo json_encode($ferias ?: [['estado' => 'error', 'mensj' => 'No se encontraron ferias']], JSON_UNESCAPED_UNICODE);
