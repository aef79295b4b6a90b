<?php
// Stand-in for the real web service's munis.php (see README): the municipalities of department
// depto (1-22) from ../datos.json, in number order, so that a spinner position is the number.
header('Content-Type: application/json; charset=utf-8');
$datos = json_decode(file_get_contents(__DIR__ . '/../datos.json'), true);
$munis = array_map(fn($m) => ['estado' => 'ok', 'muni' => $m], $datos['deptos'][$_POST['depto'] ?? ''][1] ?? []);
echo json_encode($munis ?: [['estado' => 'error', 'mensj' => 'No se encontraron municipios']], JSON_UNESCAPED_UNICODE);
